/*
 * Renders an SVG file to a PNG or JPEG image with Batik, driven by setters for the source path,
 * output directory and format. A caller sets file and destination, then calls convert, which picks
 * the transcoder from the type field. The format-specific methods also overwrite that field. Both
 * go through convertTo, which builds the transcoder input from the file's URL, derives the output
 * path and reports failures as IllegalArgumentException.
 */
package org.zendemex.maven.plugins.svg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;

public class SVGConverter {
	private String type;
	private String file;
	private String destination;
	
	public SVGConverter() {
	}
	
	public void convert() {		
		// Any type other than jpg, in any letter case, falls back to PNG, and so does a null type.
		if("jpg".equalsIgnoreCase(getType())) {
			convertToJPG();
		}
		else {
			convertToPNG();
		}
	}
	public void convertToPNG() {
		setType("png");
		PNGTranscoder transcoder = new PNGTranscoder();
				
		convertTo(transcoder, ".png");
	}
	
	public void convertToJPG() {
		setType("jpg");
		JPEGTranscoder transcoder = new JPEGTranscoder();	

        // JPEG output is written at quality 0.8 on Batik's 0 to 1 scale.
        transcoder.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(.8));
		
		convertTo(transcoder, ".jpg");
	}
	
	/**
	 * Converts a SVG to another image format using the given transcoder. The only input is a SVG.
     * Writes the resulting image into the destination directory, replacing the part of the
     * filename from its first dot on with the given extension. 
	 */
	protected void convertTo(ImageTranscoder transcoder, String extension) {
		
		if(getFile() == null) {
			throw new IllegalArgumentException("File cannot be null");
		}
		
		TranscoderInput input = null;
		
		try {
			// The URL form is built before the existence check, so the missing-file message
			// reports the path as a URL.
			String svgFile = new File(getFile()).toURL().toString();
            if(!new File(getFile()).exists()) {
            	throw new IllegalArgumentException("Cannot find file " + svgFile);
            }
            
			input = new TranscoderInput(svgFile);

		}
		catch(MalformedURLException mfue) {
			throw new IllegalArgumentException("Invalid filename : " + getFile());
		}

		String realFilename = new File(file).getName();
		// Destination must already be non-null here. The slash is appended to the field itself, so
		// later calls see it already present.
		if(!destination.endsWith("/")) {
			destination += "/";
		}
		
		// The cut is at the first dot, so "logo.v2.svg" with ".png" gives "logo.png". A name with
		// no dot is kept whole.
		int dotIndex = realFilename.indexOf('.');
		String baseName = dotIndex < 0 ? realFilename : realFilename.substring(0, dotIndex);
		String outputFileName = destination + baseName + extension;
		OutputStream out = null;
		
		try {

			out = new FileOutputStream(outputFileName);

			TranscoderOutput output = new TranscoderOutput(out);

			transcoder.transcode(input, output);
		} 
		catch (Exception e) {
			if(e instanceof FileNotFoundException) {
				throw new IllegalArgumentException("Cannot find file " + outputFileName);
			}
			else if(e instanceof TranscoderException) {
				Exception te = ((TranscoderException) e).getException();
				// A transcoding exception may carry only a message, with no wrapped exception.
				if(te == null) {
					te = e;
				}
				te.printStackTrace(System.err);
				
				throw new IllegalArgumentException("Exception : \n" + te);
			}
			else {
				e.printStackTrace(System.err);
				
				throw new IllegalArgumentException("Exception : \n" + e);
			}

		}finally {
			// Close failures are only printed, so they never replace an exception already thrown
			// from the try block.
			if(out != null) {
				try {
					out.flush();
					out.close();
				} catch (Exception e) {					
					e.printStackTrace(System.err);
				}
			}
		}

	}	
	public String getDestination() {
		return destination;
	}
	public String getFile() {
		return file;
	}
	public String getType() {
		return type;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public void setType(String type) {
		this.type = type;
	}	
}
