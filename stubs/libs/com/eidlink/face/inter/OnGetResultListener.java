// Stand-in for the eidlink face check SDK (com.eidlink.face), written for this project.
package com.eidlink.face.inter;

public interface OnGetResultListener {
    void onSuccess(String tokenId);

    void onFailed(String code, String detail, String message);
}
