/*
 * Runnable that hands its stored fm object to the static b method of one loader class, chosen by
 * loaderType when it runs: 0 picks BannerAdLoader, 1 picks InterstitialAdLoader, and any other
 * value picks RewardedAdLoader.
 */
package app.ads.init;

import com.ironsource.fm;
import com.unity3d.ironsourceads.banner.BannerAdLoader;
import com.unity3d.ironsourceads.interstitial.InterstitialAdLoader;
import com.unity3d.ironsourceads.rewarded.RewardedAdLoader;

public final class AdLoaderTask implements Runnable {
  public final int loaderType;
  public final fm adData;

  public AdLoaderTask(fm adData, int loaderType) {
    this.loaderType = loaderType;
    this.adData = adData;
  }

  @Override
  public final void run() {
    switch(loaderType) {
      case 0: BannerAdLoader.b(this.adData); break;
      case 1: InterstitialAdLoader.b(this.adData); break;
      default: RewardedAdLoader.b(this.adData); break;
    }
  }
}
