// Stand-in for the uni-app runtime.
package io.dcloud.feature.uniapp.annotation;

public @interface UniJSMethod {
}
