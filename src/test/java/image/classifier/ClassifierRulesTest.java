/*
 * Checks the float image classifier under Robolectric by giving it flat-colour 224 by 224 bitmaps
 * and reading the label-to-score maps it returns. One test builds a classifier for each choice
 * from 0 to 2 and compares their SKIN scores to see which choices share a model. The other test
 * changes the interpreter options, rebuilds the interpreter, and checks three things: the old
 * interpreter is closed, the new one carries the options, and no GPU delegate is attached.
 */
package image.classifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lanroria.nude.clean.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tensorflow.lite.Interpreter;

/** The classifier's rules: model file per choice, scores under the labels' names, options reaching the interpreter. */
@RunWith(RobolectricTestRunner.class)
public class ClassifierRulesTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    static Bitmap picture(int colour) {
        // Every pixel is set to the one colour, so the result depends only on that colour.
        Bitmap bitmap = Bitmap.createBitmap(224, 224, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    static String top(Map<String, Float> scores) {
        // Returns the label with the highest score; on a tie, Collections.max keeps the first
        // maximum met in the HashMap's iteration order.
        return Collections.max(scores.entrySet(), Map.Entry.comparingByValue()).getKey();
    }

    @Test
    public void scoresComeUnderTheLabelsOfTheModelFileTheChoicePicks() throws Exception {
        Map<Integer, HashMap<String, Float>> skin = new HashMap<>();
        // Each choice gets its own classifier, and the SKIN map is kept per choice so the choices
        // can be compared after the loop.
        for (int model = 0; model <= 2; model++) {
            ImageClassifier classifier = new FloatImageClassifier(app, model);
            skin.put(model, classifier.recognizeImage(picture(Host.SKIN)));
            HashMap<String, Float> blue = classifier.recognizeImage(picture(Host.BLUE));
            assertEquals(Set.of("non nude", "nude", "bikini", "penis", "pussy", "sex"), blue.keySet());
            assertEquals("nude", top(skin.get(model)));
            assertEquals("non nude", top(blue));
            float sum = 0;
            for (float score : blue.values()) sum += score;
            // The six scores of one picture add up to 1 within 1e-5, so they act as one
            // probability distribution rather than independent values.
            assertEquals(1f, sum, 1e-5f);
        }
        // choices 1 and 2 share one model file, choice 0 has its own
        assertEquals(skin.get(1), skin.get(2));
        assertNotEquals(skin.get(0).get("nude"), skin.get(1).get("nude"));
    }

    @Test
    public void optionsReachTheRebuiltInterpreterWhichStaysOnTheCpu() throws Exception {
        ImageClassifier classifier = new FloatImageClassifier(app, 0);
        classifier.useGpu();
        // After useGpu, gpuDelegate is still null, so inference stays on the CPU.
        assertNull(classifier.gpuDelegate);
        Interpreter old = classifier.tflite;
        classifier.tfliteOptions.setUseNNAPI(true);
        classifier.tfliteOptions.setNumThreads(4);
        classifier.recreateInterpreter();
        assertNotSame(old, classifier.tflite);
        assertTrue(classifier.tflite.options.useNNAPI);
        assertEquals(4, classifier.tflite.options.numThreads);
        assertTrue(classifier.tflite.options.delegates.isEmpty());
        // The previous interpreter now throws when run, which shows recreateInterpreter closed it
        // rather than leaving it alongside the new one.
        assertThrows(IllegalStateException.class, () -> old.run(classifier.imgData, new float[1][6]));
        assertEquals("nude", top(classifier.recognizeImage(picture(Host.SKIN))));
    }
}
