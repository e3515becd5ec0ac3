package app.media;

/**
 * Callback that receives one result.MediaResult per onResult call.
 */
public interface MediaResultCallback {

    void onResult(t4.MediaResult mediaResult);
}
