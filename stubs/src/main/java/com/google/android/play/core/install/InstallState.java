// Stand-in for the in-app update install state; d() is the install status (obfuscated name).
package com.google.android.play.core.install;

public abstract class InstallState {
    public abstract int d();
}
