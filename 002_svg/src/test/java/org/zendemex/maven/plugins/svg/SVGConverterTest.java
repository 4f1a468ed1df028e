/*
 * Exercises `SVGConverter` directly, outside any Maven run. `svg` writes a one-rectangle SVG of a
 * chosen size into a JUnit temporary folder, and `converter` sets up a converter with file, type
 * and destination. The tests then read back the written image or the exception message. The last
 * test calls `convertTo` with a transcoder that always fails, to check how the error is wrapped.
 */
package org.zendemex.maven.plugins.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SVGConverterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File svg(String name, int width, int height) throws Exception {
        File file = new File(folder.getRoot(), name);
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + width + "\" height=\"" + height + "\">"
            + "<rect width=\"" + width + "\" height=\"" + height + "\" fill=\"#2a6\"/></svg>";
        // Writing the bytes explicitly as UTF-8 keeps the file the same whatever the platform's
        // default charset is.
        Files.write(file.toPath(), svg.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private SVGConverter converter(File file, String type, String destination) {
        SVGConverter converter = new SVGConverter();
        // A null `File` becomes a null path, which lets a test reach the converter's null-file
        // check.
        converter.setFile(file == null ? null : file.getPath());
        converter.setType(type);
        converter.setDestination(destination);
        return converter;
    }

    @Test
    public void writesPngAtTheSvgSizeWhenNoTypeIsGiven() throws Exception {
        // With no type the converter writes `logo.png` into the destination, and its pixel size
        // must equal the SVG's width and height attributes, 40 by 20.
        converter(svg("logo.svg", 40, 20), null, folder.getRoot().getPath()).convert();

        BufferedImage png = ImageIO.read(new File(folder.getRoot(), "logo.png"));
        assertEquals(40, png.getWidth());
        assertEquals(20, png.getHeight());
    }

    @Test
    public void writesJpegNamedUpToTheFirstDotForTypeJpg() throws Exception {
        // The output name is cut at the first dot, so `badge.v2.svg` gives `badge.jpg`, and the
        // capitalised type `JPG` still selects JPEG output.
        converter(svg("badge.v2.svg", 30, 10), "JPG", folder.getRoot().getPath()).convert();

        byte[] jpeg = Files.readAllBytes(new File(folder.getRoot(), "badge.jpg").toPath());
        // A JPEG file starts with the bytes 0xFF 0xD8, which tells it apart from PNG without
        // decoding the image.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void failsOnMissingFileOrDestination() throws Exception {
        assertEquals("File cannot be null",
            assertThrows(IllegalArgumentException.class, converter(null, null, "out")::convert).getMessage());

        File missing = new File(folder.getRoot(), "missing.svg");
        // A missing source file is reported by its file URI, not by its plain path.
        assertEquals("Cannot find file " + missing.toURI(),
            assertThrows(IllegalArgumentException.class,
                converter(missing, null, folder.getRoot().getPath())::convert).getMessage());

        String destination = new File(folder.getRoot(), "none").getPath();
        // A missing destination folder is reported with the output path the converter built,
        // destination plus `/logo.png`, so the expected text is joined with a forward slash too.
        assertEquals("Cannot find file " + destination + "/logo.png",
            assertThrows(IllegalArgumentException.class,
                converter(svg("logo.svg", 40, 20), null, destination)::convert).getMessage());
    }

    @Test
    public void reportsATranscodingErrorThatCarriesOnlyAMessage() throws Exception {
        // This anonymous subclass's `transcode` always throws a `TranscoderException` that carries
        // only a message and no nested exception.
        PNGTranscoder transcoder = new PNGTranscoder() {
            @Override
            public void transcode(TranscoderInput input, TranscoderOutput output) throws TranscoderException {
                throw new TranscoderException("Cannot transcode");
            }
        };
        SVGConverter converter = converter(svg("logo.svg", 40, 20), null, folder.getRoot().getPath());

        // The failure comes back as an `IllegalArgumentException` whose message is "Exception : ",
        // a newline, then the `TranscoderException`'s class name and message.
        assertEquals("Exception : \n" + TranscoderException.class.getName() + ": Cannot transcode",
            assertThrows(IllegalArgumentException.class, () -> converter.convertTo(transcoder, ".png")).getMessage());
    }
}
