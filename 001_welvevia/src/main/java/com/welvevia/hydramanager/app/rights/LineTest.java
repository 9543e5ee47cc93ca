/*
 * Swing demo panel that draws a rectangle, then three tilted boxes side by side in alternating red
 * and blue, each with a rotated label, and prints the computed corners to standard output. main
 * shows the panel at 300 by 300 in a plain message dialog.
 */
package com.welvevia.hydramanager.app.rights;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LineTest extends JPanel {

	Rectangle r = new Rectangle(20, 20, 40, 100);
	int diffx = 40;
	/**
	 * Horizontal offset of the next box; it grows by r.width per box and is not reset, so after
	 * one paint it is 120 and the next paint starts from there.
	 */
	int start = 0;

	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		((Graphics2D)g).draw(r);
		
		g.drawString("hello", 20, 20);
		for(int i = 0; i < 3; i++) {
			if ((i%2) == 0) {
				g.setColor(Color.red);
			} else {
				g.setColor(Color.blue);				
			}			
			double theta = Math.PI/4;
			// With theta = PI/4 and r.height = 100, the first box gives x1 = (int)(0 - 70.71) =
			// -70 and y1 = 70.
			int x1 = (int)(start - (r.height * Math.cos(theta + Math.PI * 2)));
			int y1 = (int)((r.height * Math.sin(theta + Math.PI * 2)));
			
			// The cast truncates toward zero: for the first box x2 = (int)(-70 + 28.28) = -41 and
			// y2 = 98.
			int x2 = (int)(x1 - (r.width * Math.cos(theta + Math.PI)));
			int y2 = (int)(y1 - (r.width * Math.sin(theta + Math.PI)));
		
			int x3 = (int)(x2 + (r.height * Math.cos(theta + (Math.PI/2))));
			int y3 = (int)(y2 + (r.height * Math.sin(theta + (Math.PI/2))));
			
			int x4 = (int)(x3 + (r.width * Math.cos(theta + (Math.PI/2))));
			int y4 = (int)(y3 + (r.width * Math.sin(theta + (Math.PI/2))));
			
			if ((i%2) == 0) {
				g.setColor(Color.red);
			} else {
				g.setColor(Color.blue);				
			}			
			Polygon poly = new Polygon();
			poly.addPoint(x1, y1);
			poly.addPoint(x2,y2);

			g.drawPolygon(poly);
			g.fillPolygon(poly);

			// Drawing on a copy keeps the translate and rotate from affecting later drawing on g;
			// dispose releases the copy.
			Graphics2D g2d = (Graphics2D)g.create();
			g2d.translate(start+r.width/2, 0);
			g2d.rotate(-theta);
			g2d.setColor(Color.black);
			g2d.drawString("hellodddddd", -r.height, r.width);
			g2d.dispose();
			
			System.out.println("x1 " + x1 + "y1 " + y1);
			System.out.println("x2 " + x2 + "y2 " + y2);
			System.out.println("X3 " + x3 + "y3 " + y3);

			start+= r.width;
			System.out.println("start" + start);
		}
		
	}

	public static void main(String[] args) {
		
		LineTest test = new LineTest();
		test.setPreferredSize(new Dimension(300, 300));

		JOptionPane.showMessageDialog(null, test, "", JOptionPane.PLAIN_MESSAGE);
	}
}
