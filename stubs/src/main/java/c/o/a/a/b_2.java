// Obfuscated name of androidx.interpolator's FastOutSlowInInterpolator.
package c.o.a.a;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class b_2 extends FastOutSlowInInterpolator {
}
