package com.kh.headgps.android.settings;

final class ImportFileRunnable implements Runnable {
    final ConfigFragment fragment;

    private final String path;

    ImportFileRunnable(ConfigFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public final void run() {
        try {
            ConfigFragment.prepareImport(this.fragment, this.path);
            ConfigFragment.runImportPath(this.fragment, this.path);
        } catch (Exception e) {
            this.fragment.progressDialog.cancel();
        }
    }
}
