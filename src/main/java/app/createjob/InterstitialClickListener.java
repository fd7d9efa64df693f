/*
 * Shows the owner fragment's interstitial ad when clicked, and hands it an ExitAction built from
 * the fragment and the clicked view.
 */
package app.createjob;

import android.view.View;

import app.ads.AdLoader;

import kotlin.jvm.internal.Intrinsics;

public final class InterstitialClickListener implements View.OnClickListener {
    public final CreateJobSuccessFragment owner;

    public InterstitialClickListener(CreateJobSuccessFragment createJobSuccessFragment) {
        this.owner = createJobSuccessFragment;
    }

    @Override
    public final void onClick(View view) {
        AdLoader interstitialAdLoader = owner.interstitialAd;
        // A missing interstitialAd is not skipped: the click throws an uninitialized-property
        // exception naming it.
        if (interstitialAdLoader != null) {
            interstitialAdLoader.show(new ExitAction(owner, view));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("interstitialAd");
            // Never reached, because the call above always throws; the throw tells the compiler
            // this branch ends.
            throw null;
        }
    }
}
