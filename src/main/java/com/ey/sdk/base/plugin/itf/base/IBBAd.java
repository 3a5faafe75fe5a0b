package com.ey.sdk.base.plugin.itf.base;

import com.ey.sdk.base.plugin.itf.IBaseAd;

/**
 * Base of an ad network's ad units.
 */
public abstract class IBBAd implements IBaseAd {
}
