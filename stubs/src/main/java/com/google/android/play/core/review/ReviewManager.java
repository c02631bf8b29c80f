// Stand-in for the in-app review manager: the review flow completes without showing anything.
package com.google.android.play.core.review;

import android.app.Activity;

import d.b.a.d.a.f.e_2;

public class ReviewManager {

    ReviewManager() {
    }

    public e_2<ReviewInfo> requestReviewFlow() {
        return new e_2<>(new ReviewInfo());
    }

    public e_2<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new e_2<>(null);
    }
}
