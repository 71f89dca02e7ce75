/*
 * Extends the support FileProvider without overrides, so all behavior is inherited unchanged.
 */
package com.mivorio.dev518376.app501061;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
