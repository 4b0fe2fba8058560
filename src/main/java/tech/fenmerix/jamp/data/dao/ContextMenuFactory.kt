/*
 * Builds the item lists for the app's pop-up menus, each as a fresh ArrayList of ContextMenus,
 * where every ContextMenus pairs a title, its MenuItem entries and a string id. Each builder takes
 * an Android Context only to resolve string resources, so titles follow the current locale except
 * where literal text is written in. Items carry a string id naming the chosen action, and file and
 * genre items also carry a target string passed by name as url into the private helper, which
 * stores it in the item's extra. Nothing is cached or shared between calls, so callers may change
 * the returned lists freely.
 */
package tech.fenmerix.jamp.data.dao

import android.content.Context
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.ContextMenus
import tech.fenmerix.jamp.data.dao.model.ContextMenus.MenuItem

/** The menus below hand each item's target in as url; MenuItem keeps it as extra. */
private fun MenuItem(title: String, icon: Int, id: String, url: String) = MenuItem(title, icon, id, extra = url)

/**
 * Holds no state and no instance members; every builder lives in the companion object, so callers
 * use ContextMenuFactory.buildX(context) without creating an instance.
 */
class ContextMenuFactory {

    // Companion members can be called on the class name from Kotlin; Java callers reach them
    // through ContextMenuFactory.Companion, since none is marked @JvmStatic.
    companion object {

        /**
         * Returns two menus in a fixed order: the main menu at index 0 and the "more" menu at
         * index 1. The url argument is copied into all four main-menu items, so whichever item is
         * picked carries the file's target in its extra. The two items of the second menu are
         * built without it.
         */
        fun buildFileMenus(context: Context, url: String): ArrayList<ContextMenus> {
            // Item ids are "play", "download", "copy" and "more". The last of these equals the id
            // of the second menu added below, which is the only link between that item and that
            // menu.
            val mainMenu: ArrayList<ContextMenus.MenuItem> = arrayListOf(
                MenuItem(context.getString(R.string.file_play), R.drawable.ic_play, "play", url = url),
                MenuItem(context.getString(R.string.file_download), R.drawable.ic_download, "download", url = url),
                MenuItem(context.getString(R.string.file_copyurl), R.drawable.ic_copy, "copy", url = url),
                MenuItem(context.getString(R.string.file_more), R.drawable.ic_more, "more", url = url)
            )
            // The explicit java.util.ArrayList type is the same class as Kotlin's ArrayList alias,
            // so it matches the declared return type without conversion.
            val menus: java.util.ArrayList<ContextMenus> = arrayListOf<ContextMenus>()
            // getString runs at build time, so a menu built before a configuration change keeps
            // the old text until it is rebuilt.
            menus.add(ContextMenus(context.getString(R.string.select_action), mainMenu, "main"))

            // These calls pass three arguments and no url, so they use MenuItem's own constructor
            // rather than the helper, and the "set" and "unset" items get no target from this
            // method.
            val moreMenu: ArrayList<ContextMenus.MenuItem> = arrayListOf(
                MenuItem(context.getString(R.string.more_set_viewed), R.drawable.ic_done, "set"),
                MenuItem(context.getString(R.string.more_unset_viewed), R.drawable.ic_clear, "unset")
            )

            // The second menu reuses the file_more string as its title, the same text as the
            // fourth item of the main menu.
            menus.add(ContextMenus(context.getString(R.string.file_more), moreMenu, "more"))
            return menus
        }

        /**
         * The item ids "BY_DATE", "BY_RATING" and "BY_GENRE" are plain strings with nothing here
         * tying them to a type. Whatever reads them must use the same spelling, and renaming one
         * means changing that reader too.
         */
        fun buildSortMenus(context: Context): ArrayList<ContextMenus> {
            val sortMenus: ArrayList<ContextMenus.MenuItem> = arrayListOf(
                MenuItem(context.getString(R.string.sortByDate), R.drawable.ic_date, "BY_DATE"),
                MenuItem(context.getString(R.string.sortByRating), R.drawable.ic_star, "BY_RATING"),
                MenuItem(context.getString(R.string.sortByGenre), R.drawable.ic_genre, "BY_GENRE")
            )
            // Wraps the three items in a single menu with id "main", the id that every single-menu
            // builder in this class uses.
            val sortMenu = arrayListOf<ContextMenus>()
            sortMenu.add(ContextMenus(context.getString(R.string.select_sort), sortMenus, "main"))
            return sortMenu
        }

        /**
         * Same title, menu id and "BY_GENRE" item as buildSortMenus, reduced to that one option.
         * The two results differ only in item count: one here against three there.
         */
        fun buildGenreSortMenus(context: Context): ArrayList<ContextMenus> {
            val sortMenus: ArrayList<ContextMenus.MenuItem> = arrayListOf(
                MenuItem(context.getString(R.string.sortByGenre), R.drawable.ic_genre, "BY_GENRE")
            )
            val sortMenu = arrayListOf<ContextMenus>()
            sortMenu.add(ContextMenus(context.getString(R.string.select_sort), sortMenus, "main"))
            return sortMenu
        }

        /**
         * Every item shares the id "setgenre", so the chosen genre is told apart only by the extra
         * value given as url. The titles are literal Russian text rather than resources, so unlike
         * the select_genre title they do not change with the device locale.
         */
        fun buildGenreMenus(context: Context): ArrayList<ContextMenus> {
            // List order is display order. Keys here are lowercase words such as "western" or
            // "drama", and the first entry passes an empty string.
            val genreMenus: ArrayList<ContextMenus.MenuItem> = arrayListOf(
                MenuItem("Все", R.drawable.ic_arrow, "setgenre", url = ""),
                MenuItem("Вестерны", R.drawable.ic_arrow, "setgenre", url = "western"),
                MenuItem("Семейные", R.drawable.ic_arrow, "setgenre", url = "family"),
                MenuItem("Фэнтези", R.drawable.ic_arrow, "setgenre", url = "fantasy"),
                MenuItem("Биографические", R.drawable.ic_arrow, "setgenre", url = "biographical"),
                MenuItem("Арт-хаус", R.drawable.ic_arrow, "setgenre", url = "arthouse"),
                MenuItem("Боевики", R.drawable.ic_arrow, "setgenre", url = "action"),
                MenuItem("Военные", R.drawable.ic_arrow, "setgenre", url = "military"),
                MenuItem("Детективы", R.drawable.ic_arrow, "setgenre", url = "detective"),
                MenuItem("Криминал", R.drawable.ic_arrow, "setgenre", url = "crime"),
                MenuItem("Приключения", R.drawable.ic_arrow, "setgenre", url = "adventures"),
                MenuItem("Драмы", R.drawable.ic_arrow, "setgenre", url = "drama"),
                MenuItem("Спортивные", R.drawable.ic_arrow, "setgenre", url = "sport"),
                MenuItem("Фантастика", R.drawable.ic_arrow, "setgenre", url = "fiction"),
                MenuItem("Комедии", R.drawable.ic_arrow, "setgenre", url = "comedy"),
                MenuItem("Мелодрамы", R.drawable.ic_arrow, "setgenre", url = "melodrama"),
                MenuItem("Триллеры", R.drawable.ic_arrow, "setgenre", url = "thriller"),
                MenuItem("Ужасы", R.drawable.ic_arrow, "setgenre", url = "horror"),
                MenuItem("Ужасы", R.drawable.ic_arrow, "setgenre", url = "horror"),
                MenuItem("Мюзиклы", R.drawable.ic_arrow, "setgenre", url = "musical"),
                MenuItem("Исторические", R.drawable.ic_arrow, "setgenre", url = "historical"),
                MenuItem("Документальные", R.drawable.ic_arrow, "setgenre", url = "documentary"),
                MenuItem("Эротика", R.drawable.ic_arrow, "setgenre", url = "erotic"),
                MenuItem("Детские", R.drawable.ic_arrow, "setgenre", url = "kids"),
                MenuItem("Путешествия", R.drawable.ic_arrow, "setgenre", url = "travel"),
                MenuItem("Познавательные", R.drawable.ic_arrow, "setgenre", url = "cognitive"),
                MenuItem("Короткометражные", R.drawable.ic_arrow, "setgenre", url = "short"),
                MenuItem("Наши", R.drawable.ic_arrow, "setgenre", url = "our")
            )

            // Wrapped the same way as every genre builder here: one menu titled select_genre with
            // id "main".
            val menus: java.util.ArrayList<ContextMenus> = arrayListOf<ContextMenus>()
            menus.add(ContextMenus(context.getString(R.string.select_genre), genreMenus, "main"))
            return menus
        }

        /**
         * Keys here are numeric strings rather than words, so the same title maps to different
         * extras across builders. For example, a comedy item sends "3" from this menu but "comedy"
         * from buildGenreMenus, and code reading the extra has to know which menu produced it.
         */
        fun buildSovietGenreMenus(context: Context): ArrayList<ContextMenus> {
            // Fifteen entries; key order in the list does not follow numeric order, since "43"
            // comes second and "2" comes after "3".
            val genreMenus: ArrayList<ContextMenus.MenuItem> = arrayListOf(
                MenuItem("Все", R.drawable.ic_arrow, "setgenre", url = ""),
                MenuItem("Советское кино", R.drawable.ic_arrow, "setgenre", url = "43"),
                MenuItem("Катастрофа", R.drawable.ic_arrow, "setgenre", url = "1"),
                MenuItem("Комедия", R.drawable.ic_arrow, "setgenre", url = "3"),
                MenuItem("Боевик", R.drawable.ic_arrow, "setgenre", url = "2"),
                MenuItem("Ужасы", R.drawable.ic_arrow, "setgenre", url = "4"),
                MenuItem("Фантастика", R.drawable.ic_arrow, "setgenre", url = "5"),
                MenuItem("Триллер", R.drawable.ic_arrow, "setgenre", url = "6"),
                MenuItem("Фэнтези", R.drawable.ic_arrow, "setgenre", url = "7"),
                MenuItem("Мелодрама", R.drawable.ic_arrow, "setgenre", url = "9"),
                MenuItem("Эротика", R.drawable.ic_arrow, "setgenre", url = "28"),
                MenuItem("Детектив", R.drawable.ic_arrow, "setgenre", url = "10"),
                MenuItem("Исторический", R.drawable.ic_arrow, "setgenre", url = "11"),
                MenuItem("Документальный", R.drawable.ic_arrow, "setgenre", url = "27"),
                MenuItem("Короткометражка", R.drawable.ic_arrow, "setgenre", url = "44")
            )

            val menus: java.util.ArrayList<ContextMenus> = arrayListOf<ContextMenus>()
            menus.add(ContextMenus(context.getString(R.string.select_genre), genreMenus, "main"))
            return menus
        }

        /**
         * Uses the same word-style keys as buildGenreMenus and repeats several of them, such as
         * "drama", "family" and "fiction". It adds keys absent from that list, such as "anime",
         * "adult", "full-length" and "foreign", so its extras are not a subset of it.
         */
        fun buildCatalogGenreMenus(context: Context): ArrayList<ContextMenus> {
            // Fifteen entries, starting with the same empty-string first item that every genre
            // builder uses.
            val genreMenus: ArrayList<ContextMenus.MenuItem> = arrayListOf(
                MenuItem("Все", R.drawable.ic_arrow, "setgenre", url = ""),
                MenuItem("Драмы", R.drawable.ic_arrow, "setgenre", url = "drama"),
                MenuItem("Семейные", R.drawable.ic_arrow, "setgenre", url = "family"),
                MenuItem("Фантастика", R.drawable.ic_arrow, "setgenre", url = "fiction"),
                MenuItem("Фэнтези", R.drawable.ic_arrow, "setgenre", url = "fantasy"),
                MenuItem("Приключения", R.drawable.ic_arrow, "setgenre", url = "adventures"),
                MenuItem("Спортивные", R.drawable.ic_arrow, "setgenre", url = "sport"),
                MenuItem("Познавательные", R.drawable.ic_arrow, "setgenre", url = "cognitive"),
                MenuItem("Мюзиклы", R.drawable.ic_arrow, "setgenre", url = "musical"),
                MenuItem("Аниме", R.drawable.ic_arrow, "setgenre", url = "anime"),
                MenuItem("Советские", R.drawable.ic_arrow, "setgenre", url = "soyzmyltfilm"),
                MenuItem("Для взрослых", R.drawable.ic_arrow, "setgenre", url = "adult"),
                MenuItem("Полнометражные", R.drawable.ic_arrow, "setgenre", url = "full-length"),
                MenuItem("Наши", R.drawable.ic_arrow, "setgenre", url = "our"),
                MenuItem("Зарубежные", R.drawable.ic_arrow, "setgenre", url = "foreign")
            )

            val menus: java.util.ArrayList<ContextMenus> = arrayListOf<ContextMenus>()
            menus.add(ContextMenus(context.getString(R.string.select_genre), genreMenus, "main"))
            return menus
        }

        /**
         * Shares numeric keys with buildSovietGenreMenus, and each title used in both maps to the
         * same key there: comedy is "3", thriller is "6", short film is "44". The one key not
         * found in that list is "34", used for the anime entry.
         */
        fun buildCompactGenreMenus(context: Context): ArrayList<ContextMenus> {
            val genreMenus: ArrayList<ContextMenus.MenuItem> = arrayListOf(
                MenuItem("Все", R.drawable.ic_arrow, "setgenre", url = ""),
                MenuItem("Комедия", R.drawable.ic_arrow, "setgenre", url = "3"),
                MenuItem("Боевик", R.drawable.ic_arrow, "setgenre", url = "2"),
                MenuItem("Ужасы", R.drawable.ic_arrow, "setgenre", url = "4"),
                MenuItem("Фантастика", R.drawable.ic_arrow, "setgenre", url = "5"),
                MenuItem("Триллер", R.drawable.ic_arrow, "setgenre", url = "6"),
                MenuItem("Фэнтези", R.drawable.ic_arrow, "setgenre", url = "7"),
                MenuItem("Мелодрама", R.drawable.ic_arrow, "setgenre", url = "9"),
                MenuItem("Детектив", R.drawable.ic_arrow, "setgenre", url = "10"),
                MenuItem("Аниме", R.drawable.ic_arrow, "setgenre", url = "34"),
                MenuItem("Короткометражка", R.drawable.ic_arrow, "setgenre", url = "44")
            )

            // One menu with id "main", like the other genre builders, so callers can treat all
            // genre menus the same way.
            val menus: java.util.ArrayList<ContextMenus> = arrayListOf<ContextMenus>()
            menus.add(ContextMenus(context.getString(R.string.select_genre), genreMenus, "main"))
            return menus
        }

        /**
         * Twelve entries drawn from the numeric keys of buildSovietGenreMenus, leaving out "43",
         * "28" and "44". Each title that remains keeps the same key it has there.
         */
        fun buildShortGenreMenus(context: Context): ArrayList<ContextMenus> {
            val genreMenus: ArrayList<ContextMenus.MenuItem> = arrayListOf(
                MenuItem("Все", R.drawable.ic_arrow, "setgenre", url = ""),
                MenuItem("Катастрофа", R.drawable.ic_arrow, "setgenre", url = "1"),
                MenuItem("Комедия", R.drawable.ic_arrow, "setgenre", url = "3"),
                MenuItem("Боевик", R.drawable.ic_arrow, "setgenre", url = "2"),
                MenuItem("Ужасы", R.drawable.ic_arrow, "setgenre", url = "4"),
                MenuItem("Фантастика", R.drawable.ic_arrow, "setgenre", url = "5"),
                MenuItem("Триллер", R.drawable.ic_arrow, "setgenre", url = "6"),
                MenuItem("Фэнтези", R.drawable.ic_arrow, "setgenre", url = "7"),
                MenuItem("Мелодрама", R.drawable.ic_arrow, "setgenre", url = "9"),
                MenuItem("Детектив", R.drawable.ic_arrow, "setgenre", url = "10"),
                MenuItem("Исторический", R.drawable.ic_arrow, "setgenre", url = "11"),
                MenuItem("Документальный", R.drawable.ic_arrow, "setgenre", url = "27")
            )

            val menus: java.util.ArrayList<ContextMenus> = arrayListOf<ContextMenus>()
            menus.add(ContextMenus(context.getString(R.string.select_genre), genreMenus, "main"))
            return menus
        }

        /**
         * Word-style keys like buildGenreMenus, plus "realtv", "telecasts", "russian", "ukrainian"
         * and "foreign". The key "musical" appears here under a different Russian title than in
         * buildGenreMenus, so one extra value can sit behind two labels.
         */
        fun buildExtendedGenreMenus(context: Context): ArrayList<ContextMenus> {
            // Twenty-six entries, ordered differently from buildGenreMenus. A caller mapping a
            // list position back to a genre has to use this list, not the other.
            val genreMenus: ArrayList<ContextMenus.MenuItem> = arrayListOf(
                MenuItem("Все", R.drawable.ic_arrow, "setgenre", url = ""),
                MenuItem("Военные", R.drawable.ic_arrow, "setgenre", url = "military"),
                MenuItem("Боевики", R.drawable.ic_arrow, "setgenre", url = "action"),
                MenuItem("Арт-хаус", R.drawable.ic_arrow, "setgenre", url = "arthouse"),
                MenuItem("Мелодрамы", R.drawable.ic_arrow, "setgenre", url = "melodrama"),
                MenuItem("Триллеры", R.drawable.ic_arrow, "setgenre", url = "thriller"),
                MenuItem("Ужасы", R.drawable.ic_arrow, "setgenre", url = "horror"),
                MenuItem("Приключения", R.drawable.ic_arrow, "setgenre", url = "adventures"),
                MenuItem("Семейные", R.drawable.ic_arrow, "setgenre", url = "family"),
                MenuItem("Фантастика", R.drawable.ic_arrow, "setgenre", url = "fiction"),
                MenuItem("Фэнтези", R.drawable.ic_arrow, "setgenre", url = "fantasy"),
                MenuItem("Драмы", R.drawable.ic_arrow, "setgenre", url = "drama"),
                MenuItem("Спортивные", R.drawable.ic_arrow, "setgenre", url = "sport"),
                MenuItem("Комедии", R.drawable.ic_arrow, "setgenre", url = "comedy"),
                MenuItem("Детективы", R.drawable.ic_arrow, "setgenre", url = "detective"),
                MenuItem("Криминал", R.drawable.ic_arrow, "setgenre", url = "crime"),
                MenuItem("Биографические", R.drawable.ic_arrow, "setgenre", url = "biographical"),
                MenuItem("Вестерны", R.drawable.ic_arrow, "setgenre", url = "western"),
                MenuItem("Документальные", R.drawable.ic_arrow, "setgenre", url = "documentary"),
                MenuItem("Музыкальные", R.drawable.ic_arrow, "setgenre", url = "musical"),
                MenuItem("Реальное ТВ", R.drawable.ic_arrow, "setgenre", url = "realtv"),
                MenuItem("Телепередачи", R.drawable.ic_arrow, "setgenre", url = "telecasts"),
                MenuItem("Эротика", R.drawable.ic_arrow, "setgenre", url = "erotic"),
                MenuItem("Русские", R.drawable.ic_arrow, "setgenre", url = "russian"),
                MenuItem("Украинские", R.drawable.ic_arrow, "setgenre", url = "ukrainian"),
                MenuItem("Зарубежные", R.drawable.ic_arrow, "setgenre", url = "foreign")
            )

            val menus: java.util.ArrayList<ContextMenus> = arrayListOf<ContextMenus>()
            menus.add(ContextMenus(context.getString(R.string.select_genre), genreMenus, "main"))
            return menus
        }


        /**
         * The "addfav" item passes true positionally as the fourth constructor argument. Since url
         * is not named, this goes to MenuItem's own constructor rather than the helper, and it
         * sets whatever that parameter is. The "copy" item gets no extra from this method, unlike
         * the copy item of buildFileMenus.
         */
        fun buildFavoriteMenus(context: Context): ArrayList<ContextMenus> {
            // Two items in one "main" menu titled select_action, the same title the file menu
            // uses.
            val favoriteMenus: ArrayList<ContextMenus.MenuItem> = arrayListOf(
                MenuItem(context.getString(R.string.add_fav), R.drawable.ic_heart, "addfav", true),
                MenuItem(context.getString(R.string.file_copyurl), R.drawable.ic_copy, "copy")
            )
            val menus: java.util.ArrayList<ContextMenus> = arrayListOf<ContextMenus>()
            menus.add(ContextMenus(context.getString(R.string.select_action), favoriteMenus, "main"))
            return menus
        }

        /**
         * Puts "remove" first, then the same "addfav" item with the true flag and the "copy" item
         * that buildFavoriteMenus builds. That gives three items, none with an extra.
         */
        fun buildHistoryMenus(context: Context): ArrayList<ContextMenus> {
            // The remove_history item uses ic_delete, the same icon that buildUnfavoriteMenus uses
            // for "removefav". The ids, not the icons, tell these actions apart.
            val historyMenus: ArrayList<ContextMenus.MenuItem> = arrayListOf(
                MenuItem(context.getString(R.string.remove_history), R.drawable.ic_delete, "remove"),
                MenuItem(context.getString(R.string.add_fav), R.drawable.ic_heart, "addfav", true),
                MenuItem(context.getString(R.string.file_copyurl), R.drawable.ic_copy, "copy")
            )
            val menus: java.util.ArrayList<ContextMenus> = arrayListOf<ContextMenus>()
            menus.add(ContextMenus(context.getString(R.string.select_action), historyMenus, "main"))
            return menus
        }

        /**
         * Mirrors buildFavoriteMenus with "removefav" and the remove_fav title in place of
         * "addfav", keeping the positional true flag and the plain "copy" item. Only the first
         * item's text, icon and id differ between the two.
         */
        fun buildUnfavoriteMenus(context: Context): ArrayList<ContextMenus> {
            // Built fresh on each call, so a caller switching between the favourite and
            // unfavourite menus gets separate lists with no items in common.
            val unfavoriteMenus: ArrayList<ContextMenus.MenuItem> = arrayListOf(
                MenuItem(context.getString(R.string.remove_fav), R.drawable.ic_delete, "removefav", true),
                MenuItem(context.getString(R.string.file_copyurl), R.drawable.ic_copy, "copy")
            )
            val menus: java.util.ArrayList<ContextMenus> = arrayListOf<ContextMenus>()
            menus.add(ContextMenus(context.getString(R.string.select_action), unfavoriteMenus, "main"))
            return menus
        }
    }

}
