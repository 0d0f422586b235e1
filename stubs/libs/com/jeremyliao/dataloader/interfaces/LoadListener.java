// Stand-in for the outside library DataLoader (com.jeremyliao.dataloader), written for this project.
// Not generic (upstream's is): the app implements it as `object : LoadListener`.
package com.jeremyliao.dataloader.interfaces;

/** Gets the loaded data on the main thread. */
public interface LoadListener {
    void onDataArrived(Object data);
}
