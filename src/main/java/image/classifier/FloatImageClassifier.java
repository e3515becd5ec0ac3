/*
 * Sizes the output array to one row with one score per label read by the base constructor, which
 * recognizeImage fills and reads.
 */
package image.classifier;

import android.content.Context;

import java.io.IOException;

public class FloatImageClassifier extends ImageClassifier {
    public float[][] outputs = null;

    public FloatImageClassifier(Context context, int modelIndex) throws IOException {
        super(context, modelIndex);
        this.outputs = new float[1][this.labels.size()];
    }
}
