package lanroria.nude.clean.dummy;

import android.os.Bundle;

import base.ActivityContext;

/**
 * Empty activity that only runs the base class onCreate.
 */
public class dummy_backup extends ActivityContext {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
