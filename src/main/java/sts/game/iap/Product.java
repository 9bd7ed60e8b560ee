package sts.game.iap;

/**
 * A product id with its price as the store formats it. The engine reads the fields.
 */
public class Product
{
  public Product(String productId, String price)
  {
    m_productId = productId;
    m_price = price;
  }

  public final String m_productId;
  public final String m_price;
}
