package backend;

import com.google.gson.JsonElement;

/** Backend replacement: one action of the protocol; returns the answer's data (null for none). */
interface Action {
    JsonElement run(Call c) throws Refused;
}
