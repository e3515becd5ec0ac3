package lanroria.nude.clean.Commons;

import androidx.core.content.FileProvider;

/**
 * Subclass of FileProvider that adds nothing of its own.
 */
public class XProvider extends FileProvider
{
}
