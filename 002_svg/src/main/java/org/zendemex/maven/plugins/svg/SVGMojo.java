package org.zendemex.maven.plugins.svg;

import org.apache.maven.plugin.AbstractMojo;

/**
 * Converts each configured SVG file to PNG or JPEG.
 *
 * @goal convert
 */
public class SVGMojo extends AbstractMojo {
    /**
     * The SVG files to convert.
     *
     * @parameter
     * @required
     */
    private SVGConverter[] converters;

    public void execute() {
        for (int i = 0; i < converters.length; i++) {
            converters[i].convert();
        }
    }
}
