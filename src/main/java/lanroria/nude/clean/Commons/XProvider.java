package lanroria.nude.clean.Commons;

import androidx.core.content.FileProvider;

/**
 * Subclass of g0.b_2 that adds nothing of its own.
 */
public class XProvider extends FileProvider
{
}
