/*
 * Adds nothing to the support library FileProvider; all behavior is inherited.
 */
package com.mivorio.dev230101.app312269;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
