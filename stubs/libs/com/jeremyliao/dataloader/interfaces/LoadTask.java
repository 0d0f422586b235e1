// Stand-in for the outside library DataLoader (com.jeremyliao.dataloader), written for this project.
package com.jeremyliao.dataloader.interfaces;

/** Loads the data for the next screen, off the main thread. */
public interface LoadTask<T> {
    T loadData();
}
