/*
 * Renders a row of slanted table header cells into one RGB image. A first pass only measures: it
 * steps each cell's start right by its base width, takes the last cell's right edge as the image
 * width and the tallest cell area as the height. A second pass repeats the same trigonometry to
 * draw each cell as a filled four-point polygon, with its label rotated along the slant and
 * shortened by truncateString when too wide. Both passes must step through the cells in the same
 * order with the same formulas, or the drawn cells will not match the measured width.
 */
package com.welvevia.hydramanager.app.accessrights;

import com.welvevia.utils.graphics.ShapeTransform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;

/**
 * Takes a list of rotated header cells and creates a correctly laid out image from it.
 * 
 */
public class StudioConsoleTableHeaderImageCreator {

	/**
	 * Widest label, in pixels as measured by FontMetrics.stringWidth, that is drawn uncut; a
	 * longer label is shortened and its outline stretched to the cell's slant width.
	 */
	private static final int MAX_LABEL_LENGTH = 88;

	/**
	 * Cells are laid out left to right in list order. An empty list leaves the width at zero,
	 * which the BufferedImage constructor rejects with IllegalArgumentException.
	 */
	public static BufferedImage createHeaderImage( List<StudioConsoleTableHeaderCell> headerCells, Color imageBackgroundColour ) {
		Rectangle sizeOfImage = new Rectangle( 0, 0, 0, 0 );
		int startXpos = 0;
		int endXpos = 0;
		int cellStartX = 0;
		int height = 0;
		Iterator<StudioConsoleTableHeaderCell> iterator = headerCells.iterator();
		while( iterator.hasNext() ) {
			StudioConsoleTableHeaderCell headerCell = iterator.next();
			// The angle is in degrees. Example, a 20 by 90 area at 45 degrees: baseWidth = 20 /
			// 0.707 ≈ 28.28 is how far the next cell starts, and totalWidth + barWidth ≈ 63.64 +
			// 14.14 = 77.78 is how far this cell reaches right.
			double radians = headerCell.getAngle() / 180.0 * Math.PI;
			double baseWidth = headerCell.getArea().width / Math.sin( radians );
			double totalWidth = Math.cos( radians ) * headerCell.getArea().getHeight();
			double barWidth = Math.sin( radians ) * headerCell.getArea().getWidth();
			int nextHeight = headerCell.getArea().height;
			if( nextHeight > height ) {
				height = nextHeight;
			}
			// measure where the cell ends
			int cellEndX = (int)( cellStartX + ( totalWidth + barWidth ) );
			cellStartX = (int)( cellStartX + baseWidth );
			// Only the last cell's end survives the loop. With five such cells the int casts give
			// starts 0, 28, 56, 84 and 112, and the last ends at (int)(112 + 77.78) = 189, so the
			// image is 189 by 90.
			endXpos = cellEndX;
		}

		sizeOfImage.width = endXpos - startXpos;
		sizeOfImage.height = height;
		BufferedImage headerTableImage = new BufferedImage( sizeOfImage.width, sizeOfImage.height, BufferedImage.TYPE_INT_RGB );
		Graphics2D g2d = headerTableImage.createGraphics();
		g2d.setColor( imageBackgroundColour );
		g2d.fillRect( 0, 0, sizeOfImage.width, sizeOfImage.height );
		Font font = java.awt.Font.decode( "SansSerif" );
		font = font.deriveFont( 15f );
		g2d.setFont( font );
		g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

		// Now actually put the graphics in
		cellStartX = 0;
		Iterator<StudioConsoleTableHeaderCell> cellIterator = headerCells.iterator();
		while( cellIterator.hasNext() ) {
			StudioConsoleTableHeaderCell headerCell = cellIterator.next();
			double radians = headerCell.getAngle() / 180.0 * Math.PI;
			double totalHeight = Math.sin( radians ) * headerCell.getArea().getHeight();
			double totalWidth = Math.cos( radians ) * headerCell.getArea().getHeight();
			double baseWidth = headerCell.getArea().getWidth() / Math.sin( radians );
			double barDrop = Math.cos( radians ) * headerCell.getArea().getWidth();
			double barWidth = Math.sin( radians ) * headerCell.getArea().getWidth();

			int diff = 0;

			// draw the cell itself
			g2d.dispose();
			g2d = headerTableImage.createGraphics();
			g2d.setFont( font );
			int leftY = (int)( totalHeight ) + diff;
			int topX = (int)( cellStartX + totalWidth );
			int topY = diff;
			int rightX = (int)( cellStartX + ( totalWidth + barWidth ) );
			int rightY = (int)( barDrop ) + diff;
			int bottomX = (int)( cellStartX + baseWidth );
			int bottomY = (int)( totalHeight ) + diff;
			// The polygon runs from the bottom left, up the slant to the top at totalWidth, across
			// the bar to a right point barDrop lower, then down to the bottom right at baseWidth,
			// which is where the next cell starts.
			Polygon poly = new Polygon();
			poly.addPoint( cellStartX, leftY );
			poly.addPoint( topX, topY );
			poly.addPoint( rightX, rightY );
			poly.addPoint( bottomX, bottomY );
			g2d.setBackground( headerCell.getBackground() );
			// The polygon is filled with the cell's font colour, and the label below is filled
			// with its background colour.
			g2d.setColor( headerCell.getFontcolor() );
			g2d.fillPolygon( poly );

			// The text is drawn through a copy so its translate and rotate do not move later
			// polygons.
			Graphics2D textGraphics = (Graphics2D)g2d.create();
			FontMetrics metrics = textGraphics.getFontMetrics();
			int fontHeight = metrics.getHeight();

			// The origin moves to the cell's bottom-right corner, raised by half a font height,
			// and rotating by minus the angle turns the baseline up along the slant.
			textGraphics.translate( (int)( cellStartX + baseWidth ), totalHeight + diff - fontHeight / 2 );
			textGraphics.rotate( -radians );

			textGraphics.setColor( headerCell.getBackground() );
			textGraphics.setRenderingHints( new RenderingHints( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON ) );
			FontRenderContext frc = textGraphics.getFontRenderContext();
			Font cellFont = textGraphics.getFont();
			String label = headerCell.getLabel();
			String originalString = label;
			label = truncateString( label, textGraphics );
			TextLayout layout = new TextLayout( label, cellFont, frc );
			Shape shape = layout.getOutline( null );
			// A differing string means truncateString cut the label; its outline is then scaled to
			// the slant width topX - cellStartX at its own height.
			if( !originalString.equals( label ) ) {
				shape = ShapeTransform.resizeShape( shape, topX - cellStartX, shape.getBounds().height );
			}
			textGraphics.fill( shape );
			textGraphics.setRenderingHints( new RenderingHints( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF ) );
			textGraphics.dispose();

			cellStartX = (int)( cellStartX + baseWidth );

		}
		g2d.dispose();
		return headerTableImage;
	}

	/**
	 * Returns the label unchanged when its width is at most MAX_LABEL_LENGTH, including an empty
	 * label. Otherwise it keeps the longest prefix that fits, adding one char at a time and
	 * measuring the whole prefix each time.
	 */
	static private String truncateString( String stringToTruncate, Graphics2D g2d ) {
		FontMetrics metrics = g2d.getFontMetrics();
		int originalSize = metrics.stringWidth( stringToTruncate );
		if( originalSize <= MAX_LABEL_LENGTH ) {
			return stringToTruncate;
		}
		StringBuilder source = new StringBuilder( stringToTruncate );
		StringBuilder destination = new StringBuilder();
		for( int i = 0; i < source.length(); i++ ) {
			char c = source.charAt( i );
			String s = String.valueOf( c );
			int newLength = metrics.stringWidth( destination.toString() + s );
			if( newLength > MAX_LABEL_LENGTH ) {
				break;
			}
			destination.append( s );
		}
		return destination.toString();
	}

	/**
	 * Demo that builds five 20 by 90 cells, one with a long label and four labelled Label0 to
	 * Label3 with explicit colours on the even ones, then writes the image as a BMP;
	 * try-with-resources closes the stream.
	 */
	public static void main( String[] args ) {
		Dimension cellSize = new Dimension( 20, 90 );
		List<StudioConsoleTableHeaderCell> headers = new ArrayList<StudioConsoleTableHeaderCell>();
		StudioConsoleTableHeaderCell cell1 = new StudioConsoleTableHeaderCell( "Label1234567W9ABCDEFG", Color.blue, Color.CYAN, cellSize, StudioConsoleTableHeaderCell.ANGLE );
		headers.add( cell1 );
		for( int i = 0; i < 4; i++ ) {
			StudioConsoleTableHeaderCell cell = new StudioConsoleTableHeaderCell( "Label" + i, cellSize );
			if( i % 2 == 0 ) {
				cell = new StudioConsoleTableHeaderCell( "Label" + i, Color.DARK_GRAY, Color.LIGHT_GRAY, cellSize, StudioConsoleTableHeaderCell.ANGLE );
			}
			headers.add( cell );
		}

		try {

			try( ImageOutputStream ios = ImageIO.createImageOutputStream( new File( "C:\\Users\\exampleuser\\Downloads\\testimage.bmp" ) ) ) {

				ImageIO.write( createHeaderImage( headers, Color.GREEN ), "bmp", ios );
			}

		} catch( IOException e ) {
			e.printStackTrace();
		}

	}

}
