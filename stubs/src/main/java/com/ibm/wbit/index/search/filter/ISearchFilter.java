/* Stand-in for the IDE's index plug-in (see the README): answers computed from the workspace files. */
package com.ibm.wbit.index.search.filter;

import com.ibm.wbit.index.search.IndexEntryInfo;

public interface ISearchFilter {
    boolean accept(IndexEntryInfo entry);
}
