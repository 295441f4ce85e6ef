/*
 * Keeps filter rules keyed by action, each combining a set of object handles, a set of event code
 * ranges and, for relay rules, a list of receivers. filtEvent picks the first rule, in insertion
 * order, whose ranges contain the event and whose handles contain the handle, and asks that rule
 * to filter. A block rule consumes the event. A relay rule passes it to each receiver with a fresh
 * id from ClibEventDispachter, and consumes it only if it had receivers. Because rules are keyed
 * by action, adding with an existing action widens that rule rather than creating another.
 */
package com.ixnezo.wukit.kits.clibevent;

import java.util.ArrayList;

public class ClibEventFilter {
	  public static final int ACT_BLOCK = 0;
	  public static final int ACT_RELAY = 1;

      /**
       * Holds at most one rule per action value, which basicAdd enforces through findRule.
       */
      private ArrayList<FiltRule> rules = new ArrayList<FiltRule>();
	
	  public void addRule(int act, int hnd, int beg, int end){
		  basicAdd(act, hnd, beg, end);
	  }
	  
	  public void addRule(int act, int hnd, int beg, int end,  ClibEventApi receiver){
		  FiltRule rule = basicAdd(act, hnd, beg, end);
		  rule.registerProcessor(receiver);
	  }
	  public void removeRule(int act){
		  FiltRule rule = findRule(act);
		  if(rule != null){
			  rules.remove(rule);
			  rule.clear();
		  }
	  }
	  
	  /**
	   * The rule is dropped only after its last receiver leaves; a rule that never had receivers
	   * is removed on the first call, because isProcessorEmpty treats a missing list as empty.
	   */
	  public void removeRule(int act, ClibEventApi receiver){
		  FiltRule rule = findRule(act);
		  if(rule != null){
			  rule.unRegisterProcessor(receiver);
			  if(rule.isProcessorEmpty()){
				  rules.remove(rule);
				  rule.clear();
			  }
		  }
	  }
	  
	  /**
	   * A false result, including when no rule matches, lets the dispatcher deliver the event
	   * normally.
	   */
	  public boolean filtEvent(int event, int handle, int errno){
        FiltRule rule = getRule(event, handle);
        if(rule == null)
            return false;
        else
            return rule.filt(event, handle, errno);
	  }
	  
	  public void clear(){
	     for(FiltRule rule: rules) {
	    	 rule.clear();
	     }
         rules.clear();
	  }
	  
	  public boolean isEmpty(){
		   if(rules == null || rules.size() == 0)
			   return true;
		   else
			   return false;
	  }
	  
	  /**
	   * For example, addRule(ACT_RELAY, 5, 1200, 1299) followed by addRule(ACT_RELAY, 7, 1300,
	   * 1399) yields one relay rule holding handles 5 and 7 and both ranges, so handle 5 also hits
	   * codes the second range contains.
	   */
	  private FiltRule basicAdd(int act, int hnd, int beg, int end){
	        FiltRule rule = findRule(act);
	        if(rule == null){
	            rule = new FiltRule(act);
	            rules.add(rule);
	        }
	        rule.addHandle(hnd);
	        rule.addRange(beg, end);
	        return rule;
	  }
	  
      private FiltRule findRule(int act) {
            for(FiltRule rule: rules){
                if(rule.getAction() == act)
                    return rule;
            }
            return null;
      }
      
      private FiltRule getRule(int event, int handle) {
          for(FiltRule rule: rules){
              if(rule.isHit(event, handle))
                  return rule;
          }
          return null;
      }
      
     
     
      
      /**
       * Handles and ranges are matched independently, so any stored handle paired with any stored
       * range counts as a hit.
       */
      public class FiltRule {
    	    int filtAction;
    	    ArrayList<Integer> handles = new ArrayList<Integer>();
    	    ArrayList<ClibEventRange> eventRanges = new ArrayList<ClibEventRange>();
    	    ArrayList<ClibEventApi> processors;
    	  
    	  
		  	public FiltRule(int act){
		  		filtAction = act;		    	
		  	}
		  	
		  	/**
		  	 * Nulls the lists after emptying them, so the rule cannot be used again; every caller
		  	 * also drops it from the rules list.
		  	 */
		  	public void clear(){
		  		handles.clear();
		  		handles = null;
		  		eventRanges.clear();
		  		eventRanges = null;
		  		// rules added without a receiver have no processor list
		  		if(processors != null){
		  			processors.clear();
		  		}
		  		processors = null;
		  	}
		  	
		  	public boolean isSameRule(FiltRule rule){
		  		return (filtAction == rule.filtAction);
		  	}
		  	
		  	public int getAction(){
		  		return filtAction;
		  	}
		  	
		  	public void unRegisterProcessor(ClibEventApi receiver){
		  		if(processors != null){
		            for(ClibEventApi api: processors){
		                // Matches by identity, unlike findProcessor, which uses isSame; the break
		                // ends the loop right after the removal, so the iterator never steps over
		                // the changed list.
		                if(api == receiver){
		                    processors.remove(api);
		                    break;
		                }
		            }
		  		}
		  	}
		  	
		  	/**
		  	 * Creates the list on first use and skips a receiver that isSame reports as already
		  	 * present.
		  	 */
		  	public void registerProcessor(ClibEventApi receiver){
		        if(processors == null){
		            processors = new ArrayList<ClibEventApi>();
		        }
		        if(!findProcessor(receiver)) {
		            processors.add(receiver);
		        }

		  	}
		  	
		  	
		  	public boolean isProcessorEmpty(){
		  		if(processors == null || processors.size() == 0)
		  			return true;
		  		else
		  		    return false;
		  	}
		  	
		  	public boolean findProcessor(ClibEventApi processor){
		  		if(processors == null || processors.size() == 0)
		  			return false;
		  		else{
		  			for(ClibEventApi api: processors){
		  				if(api.isSame(processor))
		  					return true;
		  			}
		  			return false;
		  		}
		  		
		  	}
		  	
		  	public boolean isHit(int event, int handle){
		            boolean hite = false;
		            for(ClibEventRange range: eventRanges){
		                if(range.isInRange(event)){
		                    hite = true;
		                    break;
		                 }
		            }
		            boolean hna = findHandle(handle);
		            return (hite && hna);

		  	}
		  	
		  	public boolean findHandle(int handle){
		  		for(Integer h: handles) {
		  			if(handle == h)
		  				return true;
		  		}
		  		return false;
		  	}
		  	
		  	public void addHandle(int handle){
		  		if(!findHandle(handle)){
		  			handles.add(handle);
		  		}
		  	}
		  	
		  	public void addRange(int beg, int end){
		  		boolean exist = false;
		        for(ClibEventRange range: eventRanges){
		        	if(range.isSameRange(beg, end)){
		        		exist = true;
		        		break;
		        	}
		            
		         }
		        if(!exist){
		        	ClibEventRange range = new ClibEventRange(beg, end);
		        	eventRanges.add(range);
		        }
		  	}
		  	
		  	/**
		  	 * An action other than block or relay never consumes the event.
		  	 */
		  	public boolean filt(int event, int handle, int errno){
		  		switch(filtAction){
		  		case ACT_BLOCK:
		  			return true;
		  		case ACT_RELAY:
		  			return doRelay(event, handle, errno);
		  		default:
		  			return false;
		  		}

		  	}

            private boolean doRelay(int event, int handle, int errno) {
                boolean relaied = false;
                if(processors != null && processors.size() != 0) {
                    for(ClibEventApi api: processors){
                        // Each receiver gets its own id, unlike the single id that dispatchEvent
                        // shares across the regular processors.
                        long eid = ClibEventDispachter.getInstance().generateEventId();
                        api.procEvent(event, handle, errno, eid);
                    }
                    relaied = true;
                }
                return relaied;
            }
      }
}
