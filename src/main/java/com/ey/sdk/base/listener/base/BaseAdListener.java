package com.ey.sdk.base.listener.base;

import com.ey.sdk.base.listener.IAdListener;

/**
 * The game's ad listener, as EasyAdPlaform.setListener takes it.
 */
public abstract class BaseAdListener implements IAdListener {
}
