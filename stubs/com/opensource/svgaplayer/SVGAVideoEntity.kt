// Stands in for SVGAPlayer's movie (com.github.yyued:SVGAPlayer-Android), a renderer: this plain stand-in
// keeps of an SVGA file only its frame rate and frame count, which give the length it plays for.
package com.opensource.svgaplayer

class SVGAVideoEntity(val fps: Int, val frames: Int)
