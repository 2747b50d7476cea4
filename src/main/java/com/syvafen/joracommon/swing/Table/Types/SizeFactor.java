/*
 * Density subtype whose text form shows the density to two decimals through
 * Utilities.formatDecimal, or an empty string when no density is set.
 */
package com.syvafen.joracommon.swing.Table.Types;

public class SizeFactor extends com.syvafen.joracommon.swing.Table.Types.Density
{
  public SizeFactor()
  {
    super();
  }

  public SizeFactor(Double density)
  {
    super(density);
  }

  public SizeFactor(Double density, int alignment)
  {
    super(density, alignment);
  }

  public String toString()
  {
    if (this.getDensity() == null)
      return new String();

    return com.syvafen.joracommon.utils.Utilities.formatDecimal(this.getDensity(), 2);
  }
}
