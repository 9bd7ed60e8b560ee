package sts.game.iap;

import java.util.List;

/**
 * Handed to the engine, which reads the products from the array.
 */
public class ProductList
{
  public ProductList(List<Product> products)
  {
    m_products = products.toArray(new Product[products.size()]);
  }

  public final Product[] m_products;
}
