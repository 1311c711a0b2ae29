// Stand-in for SVGAPlayer: a decoded movie's timeline.
package com.opensource.svgaplayer;

public record SVGAVideoEntity(int fps, int frames) {
}
