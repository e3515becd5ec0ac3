package lanroria.nude.clean.Commons;

import g0.b_2;

/**
 * Subclass of g0.b_2 that adds nothing of its own.
 */
public class XProvider extends b_2
{
}
