package com.lorlabex.tools.support;

import androidx.core.content.FileProvider;

/**
 * The SDK's own FileProvider, declared in the manifest with the authority
 * {@code <package>.kg.tools.fileprovider}, so it does not clash with the app's.
 */
public class KGFileProvider extends FileProvider {
}
