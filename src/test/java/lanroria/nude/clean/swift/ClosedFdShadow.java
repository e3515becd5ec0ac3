/*
 * Falls back to the backing file's length whenever Robolectric reports a negative descriptor size,
 * and gives ContentResolver's inner descriptor class the same fallback.
 */
package lanroria.nude.clean.swift;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.RandomAccessFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host difference: the app closes a FileOutputStream made on a descriptor's FileDescriptor and then asks the
 * descriptor's size. Android's stream does not own the descriptor; the desktop JVM's closes it, and Robolectric
 * then answers -1. This shadow answers from the file itself once the descriptor was closed that way. Apply both
 * classes: ContentResolver hands out its own subclass, whose shadow Robolectric would otherwise keep from a test
 * run earlier in the same sandbox.
 */
@Implements(ParcelFileDescriptor.class)
public class ClosedFdShadow extends ShadowParcelFileDescriptor {

    @Implementation
    @Override
    protected long getStatSize() {
        // A real size, zero included, is returned unchanged; only a negative answer reaches the
        // reflection below.
        long size = super.getStatSize();
        if (size >= 0) return size;
        // Reflection reads the shadow's RandomAccessFile field, then that object's path string; a
        // path that no longer exists gives length 0.
        RandomAccessFile file = ReflectionHelpers.getField(this, "file");
        return new File((String) ReflectionHelpers.getField(file, "path")).length();
    }

    /**
     * Named by string because the class is not in the public SDK; it only inherits the fallback.
     */
    @Implements(className = "android.content.ContentResolver$ParcelFileDescriptorInner", isInAndroidSdk = false)
    public static class ResolverFd extends ClosedFdShadow {
    }
}
