/*
 * Gives a product's name and its splash-screen image.
 */
package unnamed;

import java.awt.Image;

public interface ProductInfo {
       
  public String getProductName();
  public Image getSplashImage();
    
} // interface ProductInfo
