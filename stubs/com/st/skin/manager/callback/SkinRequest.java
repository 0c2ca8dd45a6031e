// Stand-in for the outside skin library's request callback.
package com.st.skin.manager.callback;

public interface SkinRequest {
    void onStart();

    void onSuccess();

    void onFailure();
}
