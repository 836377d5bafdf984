package com.welviRo.data;

import com.ixvoRix.Band;
import com.ixvoRix.Rect;

public class LayoutRects
{
   /**
    * Replaced by every new LayoutRects, since the constructor reassigns it.
    */
   public static LayoutRects instance = new LayoutRects();
   public Rect rectA;
   public Rect rectB ;
   public Rect rectC ;
   public Rect rectD;
   public Rect rectE ;
   public Rect rectF ;
   public Rect rectG ;
   public Rect rectH ;
   public Rect rectI;
   public Rect rectJ ;
   public Rect rectK ;
   public Rect rectL ;
   public Band rectM ;
   public Rect rectN ;
   public Rect rectO ;
   public Rect rectP ;
   public Rect rectQ ;
   public Rect rectR ;
   public Rect rectS ;
   public Rect rectT ;
   public Rect rectU ;
   public Rect rectV ;
   public LayoutRects()
   {
	   reset();
	   instance=this;
	   
   }

   public void reset()
   {
	   // Builds new objects rather than changing the old ones, so a Rect reference held before
	   // reset keeps its old values.
	   rectA = new Rect(0, 0, 2, 2);
	   rectB = new Rect(0, 0, 2, 2);
	   rectC = new Rect(0, 0, 2, 2);
	   rectD = new Rect(0, 0, 2, 2);
	   rectE = new Rect(0, 0, 2, 2);
	   rectF = new Rect(0, 0, 2, 2);
	   rectG = new Rect(0, 0, 2, 2);
	   rectH = new Rect(0, 0, 2, 2);
	   rectI = new Rect(0, 0, 2, 2);
	   rectJ = new Rect(0, 0, 2, 2);
	   rectK = new Rect(0, 0, 2, 2);
	   rectL = new Rect(0, 0, 2, 2);
	   // rectM is a Band, and its last argument is 0, unlike the 2 used for each Rect.
	   rectM = new Band(0, 0, 2, 0);
	   rectN = new Rect(0, 0, 2, 2);
	   rectO = new Rect(0, 0, 2, 2);
	   rectP = new Rect(0, 0, 2, 2);
	   rectQ = new Rect(0, 0, 2, 2);
	   rectR = new Rect(0, 0, 2, 2);
	   rectS = new Rect(0, 0, 2, 2);
	   rectT = new Rect(0, 0, 2, 2);
	   rectU = new Rect(0, 0, 2, 2);
	   rectV = new Rect(0, 0, 2, 2);
   }
}
