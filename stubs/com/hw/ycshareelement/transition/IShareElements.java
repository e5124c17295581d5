package com.hw.ycshareelement.transition;

/** Stand-in for YcShareElement's source of the views that a transition shares. */
public interface IShareElements {
    ShareElementInfo[] getShareElements();
}
