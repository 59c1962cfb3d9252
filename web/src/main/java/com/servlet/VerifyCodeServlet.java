/*
 * Serves a 102×26 JPEG captcha and stores its four-character code in the session as "verifyCode",
 * the value LoginServlet compares. No-cache headers make each fetch produce a new code.
 */
package com.servlet;

import com.util.RandomUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class VerifyCodeServlet extends HttpServlet {

	private static final long serialVersionUID = 1108809513231419950L;
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		HttpSession session = request.getSession();
		response.setHeader("Pragma", "No-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("image/jpeg");
		int width = 102, height = 26;
		BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		Random random = new Random();
		graphics.setColor(getRandColor(random, 200, 250));
		graphics.fillRect(0, 0, width, height);
		String str = "$#$)(%-@=,$.$#$#^%!;'+$#%#$`#~@$@$^&*#@#@-#$#$%!@$@$%)(^#$+`#";
		String[] fonts = {"All Caps","AirCut","Anime Ace"};
		graphics.setColor(getRandColor(random, 200, 210));
		graphics.setFont(new Font("Times New Roman", Font.PLAIN, height
				- 10));
		// Draws the symbol string six times at baselines 10, 15, …, 35 in a pale colour as
		// background clutter. Rows below 26 pixels fall outside the image.
		for (int i = 0; i < 6; i++) {
			graphics.drawString(str, 0, (i + 2) * 5);
		}
		String sRand = RandomUtil.random(4);
		// Stored before drawing, so each image request replaces any earlier code the login check
		// expected.
		session.setAttribute("verifyCode", sRand);
		for (int i = 0; i < sRand.length(); i++) {
			graphics.setColor(getRandColor(random, 10, 150));
			graphics.setFont(new Font(fonts[random.nextInt(fonts.length)],Font.BOLD,25 + random.nextInt(6)));
			// Each character uses one of three font families, at 25–30 points and x = 4 + i·24
			// plus 0–7. For example, the fourth character lands at x 76–83.
			graphics.drawString(String.valueOf(sRand.charAt(i)), 4 + i * 24 + random.nextInt(8), 24);
		}
		graphics.dispose();
		ImageIO.write(image, "JPEG", response.getOutputStream());
	}
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}
	@Override
	public void init() throws ServletException {
	}
	/**
	 * Each channel is fc plus a random offset below bc − fc, after both bounds are capped at 255.
	 * For example, (200, 250) gives values 200–249. bc must exceed fc, because Random.nextInt
	 * throws for a bound of zero or less.
	 */
	public Color getRandColor(Random random, int fc, int bc) {
		if (fc > 255)
			fc = 255;
		if (bc > 255)
			bc = 255;
		int r = fc + random.nextInt(bc - fc);
		int g = fc + random.nextInt(bc - fc);
		int b = fc + random.nextInt(bc - fc);
		return new Color(r, g, b);
	}
}
