/*
 * Renders a settings record as an HTML page by streaming a shared table template and expanding its
 * {$name} placeholders in order. Subclasses supply the title, the header asset, the even and odd
 * row assets, the data list and the per-row substitution. toHtml is final, so every table follows
 * the same expansion steps. The computer value and getCurrentDate come from the parent record
 * type.
 */
package jp.co.ralmevia.ozziocloud.settings.cloud;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.ralmevia.ozziocloud.core.util.AssetsUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;

import net.arnx.jsonic.JSONHint;

public abstract class SettingsRecordTableBase<T> extends SettingsRecordBase {
    
    private static final String TEMPLATE_FILE_HTML = "conf/settings/table.html";
    
    @Override
    public final void toHtml(Context context, OutputStream output) throws IOException {
        AssetManager assets = context.getAssets();
        String html = AssetsUtil.loadText(assets, TEMPLATE_FILE_HTML);
        // Matches only lowercase letters inside {$...}, so a placeholder with digits, capitals or
        // underscores is not matched and is copied through as literal text.
        Pattern p = Pattern.compile("\\{\\$([a-z]+)\\}");
        Matcher m = p.matcher(html);
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output));
        
        // Holds the end of the previous match so each pass first copies the literal text between
        // placeholders, then writes the expansion.
        int started = 0;
        while (m.find()) {
            Log.F.d(getClass(), "found: at %d - %d started %d", m.start(), m.end(), started);
            writer.append(html.substring(started, m.start()));
            String group1 = m.group(1);
            
            if ("title".equals(group1)) {
                writer.append(getTitle(context));
            } else if ("date".equals(group1)) {
                writer.append(getCurrentDate());
            } else if ("computer".equals(group1)) {
                writer.append(computer);
            } else if ("head".equals(group1)) {
                writer.append(AssetsUtil.loadText(assets, getHeadFile(context)));
            } else if ("body".equals(group1)) {
                Log.d(getClass(), "Table body");
                // Both row templates are loaded once for the body placeholder, not once per row.
                String[] bodyTemplates = {
                        AssetsUtil.loadText(assets, getBodyEvenFile(context)),
                        AssetsUtil.loadText(assets, getBodyOddFile(context)),
                };
                if (!isEmpty()) {
                    int i = 0;
                    for (T data : getDataList()) {
                        // Rows alternate starting with the even template: rows 0, 2 and 4 use the
                        // even file, and rows 1 and 3 use the odd file.
                        String tr = bodyTemplates[i % 2];
                        tr = applyDataToRow(context, data, tr);
                        writer.append(tr);
                        i++;
                    }
                }
            } else {
                Log.d(getClass(), "Unknown: " + group1);
                // An unrecognised name becomes " - " instead of disappearing, so the page layout
                // keeps a visible cell.
                writer.append(" - ");
            }
            started = m.end();
        }
        // Copies the tail after the last placeholder; with no placeholders at all, started stays 0
        // and the whole template is written unchanged.
        writer.append(html, started, html.length());
        // Flushes without closing, so the caller keeps ownership of the stream; without the flush,
        // buffered text could never reach it.
        writer.flush();
    }
    
    @JSONHint(ignore = true)
    protected abstract String getTitle(Context context);
    
    @JSONHint(ignore = true)
    protected abstract String getHeadFile(Context context);
    
    @JSONHint(ignore = true)
    protected abstract String getBodyEvenFile(Context context);
    
    @JSONHint(ignore = true)
    protected abstract String getBodyOddFile(Context context);
    
    @JSONHint(ignore = true)
    protected abstract Iterable<T> getDataList();
    
    @JSONHint(ignore = true)
    protected abstract String applyDataToRow(Context context, T data, String tr);
}
