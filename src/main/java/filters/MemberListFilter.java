package filters;

import com.google.common.base.Predicate;
import com.prireto.sc3.groups.cci.responses.CciMember;
import com.prireto.sc3.storage.dao.DbGroupMember;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the stored members of a group that a list of its members leaves out.
 */
public class MemberListFilter implements Predicate<DbGroupMember> {
    private final Set<String> listed = new HashSet<>();

    public MemberListFilter(List<CciMember> members) {
        for (CciMember member : members) {
            listed.add(member.getUid());
        }
    }

    @Override
    public boolean apply(DbGroupMember member) {
        return !listed.contains(member.memberUid);
    }
}
