package app.radio;

/** The controller of the Favorites page. */
public class FavoritesController extends ListController {
}
