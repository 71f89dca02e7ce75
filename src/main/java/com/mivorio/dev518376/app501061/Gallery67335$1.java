package com.mivorio.dev518376.app501061;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class Gallery67335$1 implements DialogInterface.OnClickListener
{
final Gallery67335 owner;
Gallery67335$1(Gallery67335 owner) {
  this.owner = owner;
}

/**
 * -1 is BUTTON_POSITIVE; other buttons only dismiss the dialog without requesting permission.
 */
public final void onClick(DialogInterface paramDialogInterface, int paramInt)
{
if (paramInt == -1)
ActivityCompat.requestPermissions(owner, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, owner.permissionRequestCode);
}
}
