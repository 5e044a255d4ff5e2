/*
 * Placeholder for the shop's part of the backend stand-in (PieceServer sends every path it does
 * not know here). The shop's routes replace this file; until then such a path answers 404.
 */
package backend;

import org.json.JSONObject;

import java.util.Map;

public class ShopRoutes {
    public static JSONObject handle(String path, Map<String, String> params) {
        return null;
    }
}
