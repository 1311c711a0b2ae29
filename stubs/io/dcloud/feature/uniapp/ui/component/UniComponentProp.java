// Stand-in for the uni-app runtime.
package io.dcloud.feature.uniapp.ui.component;

public @interface UniComponentProp {
    String name();
}
