/*
 * Keeps one shared set of touch regions for buttons, panels and the stick area. Construction and
 * reset give each region a new object built from (0, 0, 2, 2), or (0, 0, 2, 0) for the stick area.
 */
package com.welviRo.data;

import com.ixvoRix.Band;
import com.ixvoRix.Rect;

public class LayoutRects
{
   /**
    * Created when the class loads; the constructor points this field at the newest instance.
    */
   public static LayoutRects instance = new LayoutRects();
   public Rect backButton;
   public Rect confirmButton ;
   public Rect stageButton ;
   public Rect leftButton;
   public Rect rightButton ;
   public Rect cancelButton ;
   public Rect bottomBar ;
   public Rect bottomCancel ;
   public Rect menuPanel;
   public Rect gridPanel ;
   public Rect skillPanel ;
   public Rect itemPanel ;
   public Band stickArea ;
   public Rect itemConfirm ;
   public Rect listPanel ;
   public Rect subPanel ;
   public Rect menuButton ;
   public Rect swapButton ;
   public Rect potionButton ;
   public Rect mapButton ;
   public Rect skillButton ;
   public Rect attackButton ;
   public LayoutRects()
   {
	   // Every field is filled before the object is published through instance.
	   reset();
	   instance=this;
	   
   }

   /**
    * Each call creates new objects rather than changing the old ones, so any caller still holding
    * an old Rect keeps its old values.
    */
   public void reset()
   {
	   backButton = new Rect(0, 0, 2, 2);
	   confirmButton = new Rect(0, 0, 2, 2);
	   stageButton = new Rect(0, 0, 2, 2);
	   leftButton = new Rect(0, 0, 2, 2);
	   rightButton = new Rect(0, 0, 2, 2);
	   cancelButton = new Rect(0, 0, 2, 2);
	   bottomBar = new Rect(0, 0, 2, 2);
	   bottomCancel = new Rect(0, 0, 2, 2);
	   menuPanel = new Rect(0, 0, 2, 2);
	   gridPanel = new Rect(0, 0, 2, 2);
	   skillPanel = new Rect(0, 0, 2, 2);
	   itemPanel = new Rect(0, 0, 2, 2);
	   // stickArea is a Band, and its last argument is 0, unlike the 2 used for each Rect.
	   stickArea = new Band(0, 0, 2, 0);
	   itemConfirm = new Rect(0, 0, 2, 2);
	   listPanel = new Rect(0, 0, 2, 2);
	   subPanel = new Rect(0, 0, 2, 2);
	   menuButton = new Rect(0, 0, 2, 2);
	   swapButton = new Rect(0, 0, 2, 2);
	   potionButton = new Rect(0, 0, 2, 2);
	   mapButton = new Rect(0, 0, 2, 2);
	   skillButton = new Rect(0, 0, 2, 2);
	   attackButton = new Rect(0, 0, 2, 2);
   }
}
