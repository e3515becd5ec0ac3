// Stand-in for TensorFlow Lite's Interpreter (the native library does not load on a desktop JVM).
// It runs a tiny linear model: the model bytes are little-endian float32, four per output label
// (wR, wG, wB, bias); run() averages the input's R, G, B and writes softmax(w . mean + bias).
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public final class Interpreter implements AutoCloseable {
    private final float[][] weights;
    public final Options options;
    private boolean closed;

    public Interpreter(ByteBuffer model, Options options) {
        ByteBuffer bytes = model.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        bytes.rewind();
        if (bytes.remaining() == 0 || bytes.remaining() % 16 != 0) {
            throw new IllegalArgumentException("Model must hold 4 float32 values per label, got " + bytes.remaining() + " bytes");
        }
        weights = new float[bytes.remaining() / 16][4];
        for (float[] row : weights) {
            for (int k = 0; k < 4; k++) {
                row[k] = bytes.getFloat();
            }
        }
        this.options = options == null ? new Options() : options;
    }

    public void run(Object input, Object output) {
        if (closed) {
            throw new IllegalStateException("Interpreter has been closed");
        }
        // Only a ByteBuffer input and a float[][] output are accepted; the real Interpreter
        // accepts other arrays and buffers too.
        if (!(input instanceof ByteBuffer) || !(output instanceof float[][])) {
            throw new IllegalArgumentException("Input must be a float ByteBuffer and output a float[1][labels] array");
        }
        ByteBuffer in = (ByteBuffer) input;
        // The input is never checked against a model shape: bytes left over past whole 12-byte
        // pixels are ignored, whereas the real Interpreter throws on a size mismatch.
        int pixels = in.capacity() / 12;
        if (pixels == 0) {
            throw new IllegalArgumentException("Input holds no RGB pixel");
        }
        double[] mean = new double[3];
        for (int i = 0; i < pixels * 3; i++) {
            mean[i % 3] += in.getFloat(i * 4);
        }
        float[] out = ((float[][]) output)[0];
        if (out.length != weights.length) {
            throw new IllegalArgumentException("Output has " + out.length + " labels, the model " + weights.length);
        }
        double[] logits = new double[weights.length];
        double max = Double.NEGATIVE_INFINITY;
        for (int l = 0; l < weights.length; l++) {
            float[] w = weights[l];
            logits[l] = w[0] * mean[0] / pixels + w[1] * mean[1] / pixels + w[2] * mean[2] / pixels + w[3];
            max = Math.max(max, logits[l]);
        }
        double sum = 0;
        for (int l = 0; l < logits.length; l++) {
            logits[l] = Math.exp(logits[l] - max);
            sum += logits[l];
        }
        for (int l = 0; l < logits.length; l++) {
            out[l] = (float) (logits[l] / sum);
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    /**
     * The options are stored but run never reads them, unlike in the real Interpreter.
     */
    public static class Options {
        public int numThreads = -1;
        public boolean useNNAPI;
        public final List<Delegate> delegates = new ArrayList<>();

        public Options setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }

        public Options setUseNNAPI(boolean useNNAPI) {
            this.useNNAPI = useNNAPI;
            return this;
        }

        public Options addDelegate(Delegate delegate) {
            delegates.add(delegate);
            return this;
        }
    }
}
