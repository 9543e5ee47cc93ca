/*
 * Mutable bean for a salvo patch list: an id, a name, a description, audit fields and a collection
 * of SalvoPatchesBean entries. The id starts as UNKNOWN_ID and is assigned through setSalvoId or
 * through setId, the IdCallback method, which accepts only Integer keys. The two date-string
 * helpers format a date as day/month/year. As a side effect, they store the epoch in place of a
 * null date.
 */
package com.welvevia.hydramanager.domain.salvo;

import com.welvevia.hydramanager.dao.jdbc.IdCallback;
import com.welvevia.hydramanager.dao.jdbc.UnrecognizedIdentifierType;

import java.sql.Date;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SalvoPatchListBean implements IdCallback
{
    /**
     * Marks a salvo that has no id yet; salvoId holds this value until setSalvoId or setId assigns
     * a real one.
     */
    public static final int UNKNOWN_ID = -1;
   
    private int salvoId = UNKNOWN_ID;
    private String  name = "";
    private String description = "";
    private String modifiedBy;
    private Date created;
    private Date modified;
    /**
     * Starts as an empty HashSet, so adding and removing rely on SalvoPatchesBean equals and
     * hashCode. setSalvoPatches replaces the whole collection with whatever collection is passed.
     */
    private Collection <SalvoPatchesBean> salvoPatches = new HashSet <SalvoPatchesBean>();

    /**
     * @return the salvoId
     */
    public int getSalvoId()
    {
        return salvoId;
    }

    /**
     * @param salvoId the salvoId to set
     */
    public void setSalvoId(int salvoId)
    {
        this.salvoId = salvoId;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * @return the modifiedBy
     */
    public String getModifiedBy()
    {
        return modifiedBy;
    }

    /**
     * @param modifiedBy the modifiedBy to set
     */
    public void setModifiedBy(String modifiedBy)
    {
        this.modifiedBy = modifiedBy;
    }

    /**
     * @return the created
     */
    public Date getCreated()
    {
        return created;
    }

    /**
     * @param created the created to set
     */
    public void setCreated(Date created)
    {
        this.created = created;
    }
    
    /**
     * Builds day/month/year with no zero padding. Calendar.MONTH counts from 0, so the +1 turns
     * March's 2 into 3, and the fields come from the default time zone.
     */
    public String getCreatedAsString(){
    	if(getCreated()==null){
    		// A null created date is replaced by the epoch and stored on the bean, so this getter
    		// changes state, and later getCreated calls return the epoch rather than null.
    		setCreated(new java.sql.Date(0));
    	}
    	java.util.Calendar calendar = java.util.Calendar.getInstance();
    	calendar.setTime(getCreated());
    	return calendar.get(java.util.Calendar.DAY_OF_MONTH)+
			   "/"+(calendar.get(java.util.Calendar.MONTH)+1)+
			   "/"+calendar.get(java.util.Calendar.YEAR);
    	
    }
    
    /**
     * Uses the same day/month/year formatting as getCreatedAsString, applied to modified. It
     * likewise stores the epoch when modified is null.
     */
    public String getModifedAsString(){
    	if(getModified()==null){
    		setModified(new java.sql.Date(0));
    	}
    	java.util.Calendar calendar = java.util.Calendar.getInstance();
    	calendar.setTime(getModified());
    	return calendar.get(java.util.Calendar.DAY_OF_MONTH)+
    		   "/"+(calendar.get(java.util.Calendar.MONTH)+1)+
    		   "/"+calendar.get(java.util.Calendar.YEAR);
    	
    }

    /**
     * @return the modified
     */
    public Date getModified()
    {
        return modified;
    }

    /**
     * @param modified the modified to set
     */
    public void setModified(Date modified)
    {
        this.modified = modified;
    }

    /**
     * Returns the live collection, so changes a caller makes through it are seen by the add and
     * remove helpers.
     */
    public Collection<SalvoPatchesBean> getSalvoPatches()
    {
        return salvoPatches;
    }

    public void setSalvoPatches(Collection<SalvoPatchesBean> salvoPatches)
    {
        this.salvoPatches = salvoPatches;
    }

    /**
     * Returns the collection's add result; with the default HashSet, this is false when an equal
     * entry is already present.
     */
    public boolean addSalvoPatch(SalvoPatchesBean savPatchBean)
    {
        return getSalvoPatches().add(savPatchBean);
    }
    
    /**
     * Bulk form of the add; returns true only if addAll changed the collection.
     */
    public boolean addSalvoPatch(Set<SalvoPatchesBean> savPatchBean)
    {
        return getSalvoPatches().addAll(savPatchBean);
    }
    
    public boolean removeSalvoPatch(SalvoPatchesBean savPatchBean)
    {
        return getSalvoPatches().remove(savPatchBean);
    }
    
    /**
     * Returns true if removeAll took out at least one entry.
     */
    public boolean removeSalvoPatch(Set<SalvoPatchesBean> savPatchBean)
    {
        return getSalvoPatches().removeAll(savPatchBean);
    }

    /**
     * Accepts only Integer keys, unboxing them into salvoId. A null key throws
     * IllegalArgumentException, and any other type, such as a Long, throws
     * UnrecognizedIdentifierType.
     */
    @Override
    public void setId(Object keyValue) 
    {
        if (keyValue == null) throw new IllegalArgumentException("Value for ID cannot be null");
        if (keyValue instanceof Integer) {
            Integer salvoID = (Integer) keyValue;
            this.setSalvoId(salvoID);
        }
        else {
            throw new UnrecognizedIdentifierType("Unsupported type of returned id");
        }        
    }

}
