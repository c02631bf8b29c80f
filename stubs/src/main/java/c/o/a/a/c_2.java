// Obfuscated name of androidx.interpolator's LinearOutSlowInInterpolator.
package c.o.a.a;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class c_2 extends LinearOutSlowInInterpolator {
}
