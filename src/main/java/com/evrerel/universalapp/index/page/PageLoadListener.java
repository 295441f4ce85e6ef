/*
 * Callbacks through which PageProgressMonitor reports progress, load state, errors, retry requests
 * and URL changes to the page that owns it.
 */
package com.evrerel.universalapp.index.page;

public interface PageLoadListener {
	
    public boolean canShowProgress();
    public void showLoadError();
    public void retryLoad();
    public void setProgress(int progress);
    public void updateLoadState(boolean isLoaded, boolean isError);
    public void onUrlChanged(String url);
    
}
