/*
 * Loads a TensorFlow Lite model from app assets, chosen by index into MODEL_PATHS, memory-maps it
 * and builds an Interpreter, then reads one label per line from retrained_labels.txt.
 * recognizeImage copies a bitmap's pixels into a direct float buffer as scaled RGB values. It then
 * runs the interpreter into the FloatImageClassifier subclass's outputs array and maps each label
 * to its score. useGpu adds a GPU delegate to the shared options when that class can be loaded,
 * then rebuilds the interpreter so the delegate takes effect. recognizeImage casts this to
 * FloatImageClassifier, so instances must be of that subclass.
 */
package image.classifier;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.tensorflow.lite.Delegate;
import org.tensorflow.lite.Interpreter;

import util.DebugMessageBuilder;

public abstract class ImageClassifier {
    // 224 x 224 pixels
    public int[] intValues = new int[50176];
    public List<String> labels;
    public ByteBuffer imgData = null;
    public final Interpreter.Options tfliteOptions = new Interpreter.Options();
    public MappedByteBuffer tfliteModel;
    public Interpreter tflite;
    public Delegate gpuDelegate = null;
    /**
     * modelIndex indexes this array, so only 0 to 2 are accepted; any other value throws
     * ArrayIndexOutOfBoundsException from the constructor.
     */
    public static final String[] MODEL_PATHS = {"v_one/v140_300K_graph.lite", "v_one/v100_300K_graph.lite", "v_one/v100_300K_graph.lite"};

    public ImageClassifier(Context context, int modelIndex) throws IOException {
        // The queue is built but never kept.
        new PriorityQueue(3, new Comparator<Map.Entry<String, Float>>() {
            @Override
            public int compare(Map.Entry<String, Float> entry, Map.Entry<String, Float> entry2) {
                return entry.getValue().compareTo(entry2.getValue());
            }
        });
        AssetFileDescriptor openFd = context.getAssets().openFd(MODEL_PATHS[modelIndex]);
        // Maps only the model's byte range within the asset file, starting at its offset inside
        // the package.
        this.tfliteModel = new FileInputStream(openFd.getFileDescriptor()).getChannel().map(FileChannel.MapMode.READ_ONLY, openFd.getStartOffset(), openFd.getDeclaredLength());
        // The mapping stays valid once the descriptor is closed.
        openFd.close();
        // Built with the shared options object, which useGpu later extends before rebuilding.
        this.tflite = new Interpreter(this.tfliteModel, this.tfliteOptions);
        ArrayList arrayList = new ArrayList();
        // Each line becomes one label in file order, and label i names output column i.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open("retrained_labels.txt")));
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine != null) {
                arrayList.add(readLine);
            } else {
                bufferedReader.close();
                this.labels = arrayList;
                // 224 x 224 pixels, three 4-byte floats each
                ByteBuffer allocateDirect = ByteBuffer.allocateDirect(602112);
                this.imgData = allocateDirect;
                // The interpreter reads the direct input buffer in native byte order.
                allocateDirect.order(ByteOrder.nativeOrder());
                float[][] scores = new float[3][this.labels.size()];
                Log.d("TfLiteCameraDemo", "Created a Tensorflow Lite Image Classifier.");
                return;
            }
        }
    }

    /**
     * Does nothing before an interpreter exists; otherwise it closes the old one and builds a new
     * one from the same mapped model, so changed options apply.
     */
    public final void recreateInterpreter() {
        Interpreter interpreter = this.tflite;
        if (interpreter != null) {
            interpreter.close();
            this.tflite = new Interpreter(this.tfliteModel, this.tfliteOptions);
        }
    }

    public HashMap<String, Float> recognizeImage(Bitmap bitmap) {
        if (this.tflite == null) {
            Log.d("nude_debug", "TfLiteCameraDemo : Image classifier has not been initialized; Skipped.");
        }
        Log.d("nude_debug", "before buff img");
        ByteBuffer byteBuffer = this.imgData;
        if (byteBuffer != null) {
            ((Buffer) byteBuffer).rewind();
            // getPixels fills intValues row by row with the bitmap width as stride, and the loops
            // read it back as 224 rows of 224, so the bitmap must be 224 x 224 to fit and fill the
            // array.
            bitmap.getPixels(this.intValues, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            long bufferStart = SystemClock.uptimeMillis();
            int pixelIndex = 0;
            for (int row = 0; row < 224; row++) {
                for (int col = 0; col < 224; col++) {
                    int pixel = this.intValues[pixelIndex];
                    // Each ARGB int is split into red, green and blue bytes, alpha dropped, and
                    // each is scaled to 0..1; for example 0xFF8040C0 gives 0.502, 0.251 and 0.753.
                    this.imgData.putFloat((((pixel >> 16) & 0xff) / 255.0f) - 0.0f);
                    this.imgData.putFloat((((pixel >> 8) & 0xff) / 255.0f) - 0.0f);
                    this.imgData.putFloat(((pixel & 0xff) / 255.0f) - 0.0f);
                    pixelIndex++;
                }
            }
            StringBuilder message = DebugMessageBuilder.of("Timecost to put values into ByteBuffer: ");
            message.append(Long.toString(SystemClock.uptimeMillis() - bufferStart));
            Log.d("TfLiteCameraDemo", message.toString());
        }
        Log.d("nude_debug", "after buff img");
        long inferenceStart = SystemClock.uptimeMillis();
        this.tflite.run(this.imgData, ((FloatImageClassifier) this).outputs);
        Log.d("nude_debug", "after runinference on img");
        HashMap<String, Float> hashMap = new HashMap<>();
        // Label i takes score outputs[0][i], so a duplicated label line keeps only the later
        // score.
        for (int labelIndex = 0; labelIndex < this.labels.size(); labelIndex++) {
            hashMap.put(this.labels.get(labelIndex), Float.valueOf(((FloatImageClassifier) this).outputs[0][labelIndex]));
        }
        StringBuilder message = DebugMessageBuilder.of("TfLiteCameraDemo : Timecost to run model inference: ");
        message.append(Long.toString(SystemClock.uptimeMillis() - inferenceStart));
        Log.d("nude_debug", message.toString());
        return hashMap;
    }

    public void useGpu() {
        if (this.gpuDelegate == null) {
            // Probes for the class by name first, so a runtime without the GPU delegate keeps the
            // current interpreter unchanged.
            boolean gpuAvailable = false;
            try {
                Class.forName("org.tensorflow.lite.experimental.GpuDelegate");
                gpuAvailable = true;
            } catch (Exception ignored) {
            }
            if (gpuAvailable) {
                Delegate delegate;
                try {
                    // Once the class is found, any failure to construct it is rethrown as an
                    // unchecked exception.
                    delegate = Class.forName("org.tensorflow.lite.experimental.GpuDelegate").asSubclass(Delegate.class).getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                this.gpuDelegate = delegate;
                this.tfliteOptions.addDelegate(delegate);
                recreateInterpreter();
            }
        }
    }
}
