/*
 * Builds the launcher list from a string array of activity class names. Each name is looked up in
 * the manifest for its label, and a row's index stays its index into classNames, which onItemClick
 * uses to build an explicit intent. The base class inflates the layout inside super.onCreate, so
 * the list can be found right after that call.
 */
package com.mivorio.dev518376.app501061;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the screens that R.array.activity_000_classes names, by their titles, and
 * opens the one tapped.
 */
public class HomeActivity extends MivorioActivity implements AdapterView.OnItemClickListener {
    private String[] classNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classNames = getResources().getStringArray(R.array.activity_000_classes);
        CharSequence[] titles = new CharSequence[classNames.length];
        PackageManager packageManager = getPackageManager();
        for (int i = 0; i < classNames.length; i++) {
            try {
                // Each label comes from the manifest entry of that class in this package.
                titles[i] = packageManager.getActivityInfo(new ComponentName(this, classNames[i]), 0).loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                // A name the manifest does not declare still gets a row, shown as the raw class
                // name.
                titles[i] = classNames[i];
            }
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match classNames because titles was filled in the same order.
        ActivityLauncher.start(this, new Intent().setClassName(this, classNames[position]));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_000);
    }
}
