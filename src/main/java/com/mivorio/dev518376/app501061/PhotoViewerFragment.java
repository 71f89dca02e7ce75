/*
 * Builds each pager page from its arguments Bundle, which holds the asset path, the texts and the
 * caption visibility, so they survive recreation; the thumbnail cache is passed directly and is
 * not stored in the Bundle. onCreateView fills in the texts, applies the stored visibility and
 * starts a Glide load whose placeholder is the cached thumbnail, when one is cached.
 * setCaptionVisibility writes to the Bundle first, so a page whose view does not exist yet shows
 * the right state once it is created.
 */
package com.mivorio.dev518376.app501061;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo pager: the photo, loaded with Glide, with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path", TITLE = "title", CAPTION = "caption", SHOW_CAPTION = "showCaption";

    private ThumbnailCache thumbnailCache;
    private View captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean showCaption, ThumbnailCache thumbnailCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(SHOW_CAPTION, showCaption);
        fragment.setArguments(args);
        // Kept in a field only; after the fragment is recreated it is null, and onCreateView falls
        // back to the shared instance.
        fragment.thumbnailCache = thumbnailCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        TextView title = view.findViewById(R.id.title);
        TextView caption = view.findViewById(R.id.caption);
        title.setText(args.getString(TITLE));
        caption.setText(args.getString(CAPTION));
        // Kept so that showCaption can reach the caption later; until this runs, showCaption does
        // nothing.
        captionView = caption;
        showCaption(args.getBoolean(SHOW_CAPTION));

        // A long press opens the activity's context menu.
        getActivity().registerForContextMenu(photo);

        String path = args.getString(PATH);
        if (thumbnailCache == null)
            thumbnailCache = ThumbnailCache.getInstance(getActivity());
        // The null task makes this a pure cache read: a missing thumbnail gives a null placeholder
        // and starts no background load. Glide.with(this) ties the load to this fragment's
        // lifecycle.
        Glide.with(this).load(Uri.parse("file:///android_asset/" + path))
                .placeholder(thumbnailCache.getDrawable(path, null))
                .into(new TintedImageTarget(photo, null));
        return view;
    }

    /**
     * Shows or hides the caption; with updateMenu the activity's menu is built again.
     */
    public void setCaptionVisibility(boolean show, boolean updateMenu) {
        // Storing the choice first makes it outlive this view.
        getArguments().putBoolean(SHOW_CAPTION, show);
        showCaption(show);
        if (updateMenu && getActivity() != null)
            getActivity().invalidateOptionsMenu();
    }

    private void showCaption(boolean show) {
        if (captionView != null)
            captionView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
