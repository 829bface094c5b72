/*
 * A region rule that passes when the point (width, height) of the view ratio lies inside the
 * provider's region.
 */
package app.ads.splash;

public class RegionContainsRule extends RegionRule {
    @Override
    public boolean matches(ViewRatio viewRatio, RegionProvider provider) {
        // keeps the region in the inherited field
        region = provider.getRegion();
        // The casts drop fractions, so 12.9 becomes 12 before the contains test.
        int x = (int) viewRatio.getWidth();
        int y = (int) viewRatio.getHeight();
        if (region.contains(x, y)) {
            return true;
        }
        return false;
    }
}
