/*
 * Reuses Render objects across fields that share a template, keeping them in a map keyed by the
 * field's template.
 */
package jet.export.util;

import java.util.HashMap;
import java.util.Map;

import jet.datastream.DSField;
import jet.datastream.DSTemplatible;
import jet.datastream.render.Render;

public class ExportCache {
	private Map renderCache = new HashMap();	
	private int maxCacheSize = 110;
	
	
	
	/**
	 * The limit never goes below 20, so a request for 5 becomes 20. Lowering the limit does not
	 * drop entries already cached.
	 */
	public void setMaxCacheSizeOfRender(int maxCacheSize) {
		if(maxCacheSize < 20){
			this.maxCacheSize = 20;
		}else{
			this.maxCacheSize = maxCacheSize;
		}
	}
	
	
	public int getCachedRenderNumber(){
		return renderCache.size();
	}
	
	/**
	 * On a hit, the cached render is refreshed for this field with updateRender. On a miss, the
	 * field's own render is returned and is stored only while the cache is under its limit and
	 * canBeCatch() allows it. Once the cache is full, misses are no longer stored and nothing is
	 * evicted.
	 */
	public Render getRender(DSField field) {
		DSTemplatible template = field.getTemplate();
		
		Render render = (Render) renderCache.get(template);
		if (null == render) {			
			render = field.getRender();
			if(renderCache.size() < maxCacheSize && render.canBeCatch()){
				renderCache.put(template, render);
				
			}
		}else{
			render.updateRender(field);
		}

		return render;
	}
	
	public void clear(){
		this.renderCache.clear();
	}
}
